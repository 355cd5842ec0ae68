import com.sytatix.userxs.client.ClientLib;
import com.sytatix.userxs.client.service.DirectoryServiceClient;
import com.sytatix.userxs.client.service.SessionServiceClient;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.session.api.SimpleSessionRequestByAccountName;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

/**
 * The client library in short: initialize from a properties file, open a session, look up the
 * account and close the session.
 * Arguments: properties_file account_name password
 */
public class Example {

    public static void main(String[] args) throws Exception {
        ClientLib.initialize(args[0], true);
        SessionServiceClient sessions = SessionServiceClient.getInstance();
        AccountTicket ticket = sessions.openSession2(new SimpleSessionRequestByAccountName(
            args[1], args[2], "example", "Example", "Example Vendor", "1.0", "http", "localhost", -1, "/"));
        try {
            Account account = (Account) DirectoryServiceClient.getInstance().lookup(ticket, ticket.getOwnerName(), Account.class.getName());
            System.out.println("Logged on as " + account.getName() + " <" + account.getContactEmail() + ">");
        } finally {
            sessions.closeSession(ticket);
        }
    }
}
