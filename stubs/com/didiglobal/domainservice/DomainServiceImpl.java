// Stand-in for the domain service: keeps hosts as they are (the app's host settings choose them).
package com.didiglobal.domainservice;

/** Stand-in for the domain service: keeps hosts as they are (the app's host settings choose them). */
public class DomainServiceImpl implements IDomainService {
    @Override
    public String getDomain(String host) {
        return host;
    }
}
