package com.sytatix.userxs.client.service;

import com.sytatix.userxs.client.ClientLib;
import com.sytatix.userxs.client.config.ClientConfiguration;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.session.api.SimpleSessionRequestByAccountName;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.standin.StandInServer;
import com.sytatix.userxs.standin.Store;

import java.util.Properties;
import java.util.TreeSet;

import org.junit.rules.ExternalResource;

/**
 * A test rule: the server stand-in started in-process on a free port, with the client library
 * initialized against it over SOAP, as an application does; afterwards the client's
 * configuration is put back.
 */
public final class StandIn extends ExternalResource {

    public static final String EXAMPLE = "acme/organizations/example";
    public static final String JDOE = EXAMPLE + "/accounts/jdoe";
    public static final String ASMITH = EXAMPLE + "/accounts/asmith";
    public static final String ADMIN = EXAMPLE + "/accounts/admin";
    public static final String PMARTIN = "acme/organizations/other/accounts/pmartin";

    private static StandInServer server;
    private static Properties found;

    @Override
    protected void before() throws Exception {
        found = ClientConfiguration.getInstance().getProperties();
        server = new StandInServer(0, -1);
        Properties properties = new Properties();
        properties.setProperty("transportProtocol", "GLUE_SOAP");
        properties.setProperty("http.url", "http://localhost:" + server.getHttpPort());
        properties.setProperty("soap.services.prefix", "services");
        ClientLib.initialize(properties);
    }

    @Override
    protected void after() {
        UserXSServiceClient.stopAllTicketRefreshers();
        ClientConfiguration.getInstance().loadConfig(found);
        try {
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Store store() {
        return server.getStore();
    }

    /**
     * Opens a session of the account with its password on the server.
     */
    public static AccountTicket open(String accountName) throws Exception {
        return SessionServiceClient.getInstance().openSession2(new SimpleSessionRequestByAccountName(accountName,
            store().getPassword(accountName), "tests", "Tests", "Acme", "1", "http", "localhost", -1, "/"));
    }

    /**
     * Changes the entity's description, and its version when it has one, on the server only, as
     * another client's write would.
     */
    public static void touch(String name) throws Exception {
        DirectoryEntity entity = store().get(name);
        entity.setDescription("changed");
        entity.setVersion(entity.getVersion() == null ? null : String.valueOf(Integer.parseInt(entity.getVersion()) + 1));
        store().put(entity);
    }

    /**
     * @return the sorted names of the entities, or of the references
     */
    public static String names(Object[] entities) throws Exception {
        TreeSet<String> names = new TreeSet<String>();
        for (Object entity : entities) {
            names.add((String) entity.getClass().getMethod("getName").invoke(entity));
        }
        return names.toString();
    }
}
