/* Stand-in for the UserXS 2 server (a sign-in, directory and authorization service, not rebuilt). */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.authorization.api.AuthorizationManagementService;
import com.sytatix.userxs.authorization.api.DynamicAuthorizationService;
import com.sytatix.userxs.authorization.api.StaticAuthorizationService;
import com.sytatix.userxs.directory.api.AuditService;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.api.EntityService;
import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.security.api.AuthenticationService;
import com.sytatix.userxs.session.api.SessionService;

import java.io.InputStream;

/**
 * The server stand-in in one process: its state seeded from {@value #SEED_RESOURCE}, and its
 * services served over SOAP on 127.0.0.1, under <code>/services</code>, and over RMI through a
 * JNP naming service.
 */
public class StandInServer {

    public static final String SEED_RESOURCE = "/standin-data.txt";

    private final Store store = new Store();
    private final SoapEndpoint soap;
    private final RmiEndpoint rmi;

    /**
     * @param httpPort the HTTP port, 0 for a free one
     * @param jnpPort the port of the naming service that serves the services over RMI, 0 for a
     *            free one; less than 0 for none
     */
    public StandInServer(int httpPort, int jnpPort) throws Exception {
        InputStream seed = StandInServer.class.getResourceAsStream(SEED_RESOURCE);
        try {
            Seed.load(store, seed);
        } finally {
            seed.close();
        }
        AuthorizationStandIn authorization = new AuthorizationStandIn(store);
        Object[] services = { SessionService.class, new SessionStandIn(store), DirectoryService.class, new DirectoryStandIn(store),
            AuthenticationService.class, new AuthenticationStandIn(store), EntityService.class, new EntityStandIn(store),
            AuditService.class, new AuditStandIn(store), StaticAuthorizationService.class, authorization,
            DynamicAuthorizationService.class, authorization, AuthorizationManagementService.class, authorization };
        soap = new SoapEndpoint(httpPort, "/services");
        rmi = jnpPort < 0 ? null : new RmiEndpoint(jnpPort);
        for (int i = 0; i < services.length; i += 2) {
            register((Class<?>) services[i], services[i + 1]);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void register(Class<T> type, Object service) throws Exception {
        soap.register(type, (T) service);
        if (rmi != null) {
            rmi.register(type, (T) service);
        }
    }

    public Store getStore() {
        return store;
    }

    public int getHttpPort() {
        return soap.getPort();
    }

    /**
     * @return the port of the naming service, -1 when there is none
     */
    public int getJnpPort() {
        return rmi == null ? -1 : rmi.getPort();
    }

    public void stop() throws Exception {
        soap.stop();
        if (rmi != null) {
            rmi.stop();
        }
    }

    /** The stand-in that main started, held so that its exported RMI invokers are not collected. */
    private static StandInServer started;

    /**
     * Starts the stand-in and lists its realms, organizations and accounts.
     *
     * @param args the HTTP port (8080 when not given) and the naming service's port (1099 when not
     *            given)
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
            args.length > 1 ? Integer.parseInt(args[1]) : 1099);
        started = server;
        System.out.println("UserXS 2 server stand-in: SOAP on http://localhost:" + server.getHttpPort()
            + "/services, RMI through jnp://localhost:" + server.getJnpPort());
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
