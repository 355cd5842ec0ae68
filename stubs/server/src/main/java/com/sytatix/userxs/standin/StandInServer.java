/* Stand-in for the UserXS 2 server (a sign-in, directory and authorization service, not rebuilt). */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.security.api.AuthenticationService;
import com.sytatix.userxs.session.api.SessionService;

import java.io.IOException;
import java.io.InputStream;

/**
 * The server stand-in in one process: its state seeded from {@value #SEED_RESOURCE}, and its
 * services served over SOAP on 127.0.0.1, under <code>/services</code>.
 */
public class StandInServer {

    public static final String SEED_RESOURCE = "/standin-data.txt";

    private final Store store = new Store();
    private final SoapEndpoint soap;

    /**
     * @param httpPort the HTTP port, 0 for a free one
     */
    public StandInServer(int httpPort) throws IOException, NamingException {
        InputStream seed = StandInServer.class.getResourceAsStream(SEED_RESOURCE);
        try {
            Seed.load(store, seed);
        } finally {
            seed.close();
        }
        soap = new SoapEndpoint(httpPort, "/services");
        soap.register(SessionService.class, new SessionStandIn(store));
        soap.register(DirectoryService.class, new DirectoryStandIn(store));
        soap.register(AuthenticationService.class, new AuthenticationStandIn(store));
    }

    public Store getStore() {
        return store;
    }

    public int getHttpPort() {
        return soap.getPort();
    }

    public void stop() {
        soap.stop();
    }

    /**
     * Starts the stand-in and lists its realms, organizations and accounts.
     *
     * @param args the HTTP port (8080 when not given)
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("UserXS 2 server stand-in: http://localhost:" + server.getHttpPort() + "/services");
        for (DirectoryEntity entity : server.store.below("", true)) {
            if (entity instanceof Account) {
                System.out.println("  account " + entity.getName() + "  e-mail " + ((Account) entity).getContactEmail()
                    + "  password " + server.store.getPassword(entity.getName()));
            } else if (!(entity instanceof AbstractAccount) && entity.getName().indexOf('/') < 0) {
                System.out.println("  realm " + entity.getName());
            } else if (entity instanceof com.sytatix.userxs.directory.objects.interfaces.Organization) {
                System.out.println("  organization " + entity.getName());
            }
        }
    }
}
