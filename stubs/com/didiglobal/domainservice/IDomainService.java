// Stand-in for the domain service type: maps a logical host to the one to use.
package com.didiglobal.domainservice;

/** Stand-in for the domain service type: maps a logical host to the one to use. */
public interface IDomainService {
    String getDomain(String host);
}
