/*
 * Lists the supported transports, each pairing a protocol string with one ServiceFactory. Each
 * factory is created once, when the enum class initializes, so every use of a constant returns the
 * same factory instance.
 */
package com.sytatix.userxs.client.protocol;

import com.sytatix.userxs.client.factory.ServiceFactory;
import com.sytatix.userxs.client.factory.impl.DCLServiceFactory;
import com.sytatix.userxs.client.factory.impl.GlueServiceFactory;
import com.sytatix.userxs.client.factory.impl.RMIServiceFactory;

public enum TransportProtocol {
	GLUE_SOAP("GLUE_SOAP", new GlueServiceFactory()),
    RMI("RMI", new RMIServiceFactory()),
    DCL("DCL", new DCLServiceFactory());

    /**
     * Holds the same text as the constant's own name.
     */
    private final String protocol;
	private final ServiceFactory serviceFactory;

    TransportProtocol(String protocol, ServiceFactory serviceFactory) {
		this.protocol = protocol;
		this.serviceFactory = serviceFactory;
	}

	public String getProtocol() {
		return protocol;
	}

	public ServiceFactory getServiceFactory() {
		return serviceFactory;
	}
}
