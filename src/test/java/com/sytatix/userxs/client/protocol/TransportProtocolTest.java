/*
 * Checks that each TransportProtocol constant supplies its own service factory: the SOAP one
 * builds a client that reaches a local endpoint, DCL refuses to create services, and RMI fails
 * during its naming lookup.
 */
package com.sytatix.userxs.client.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sytatix.userxs.directory.api.AuditService;
import com.sytatix.userxs.standin.SoapEndpoint;

import java.lang.reflect.Proxy;
import java.util.Properties;

import org.junit.Test;

public class TransportProtocolTest {

    @Test
    public void eachTransportCreatesThroughItsOwnFactory() throws Exception {
        // The service URL is built from the port the endpoint reports.
        SoapEndpoint endpoint = new SoapEndpoint(0, "/services");
        Properties properties = new Properties();
        properties.setProperty("http.url", "http://localhost:" + endpoint.getPort());
        properties.setProperty("soap.services.prefix", "services");
        try {
            // The registered implementation throws with the method name, so seeing that name
            // proves the call crossed the SOAP transport to it.
            endpoint.register(AuditService.class, (AuditService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { AuditService.class }, (proxy, method, args) -> { throw new UnsupportedOperationException(method.getName()); }));
            AuditService audit = TransportProtocol.GLUE_SOAP.getServiceFactory().createAuditService(properties);
            audit.listSessionInfos("t", null, false);
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("listSessionInfos", e.getMessage());
        } finally {
            // Stopped in finally so the endpoint is shut down even when an assertion fails.
            endpoint.stop();
        }
        try {
            TransportProtocol.DCL.getServiceFactory().createAuditService(properties);
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("Unsupported Operation", e.getMessage());
        }
        // An initial-context factory class that does not exist makes the RMI lookup fail.
        properties.setProperty("java.naming.factory.initial", "no.such.ContextFactory");
        try {
            TransportProtocol.RMI.getServiceFactory().createAuditService(properties);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Could not look up userxs2/AuditService/remote at null", e.getMessage());
        }
    }
}
