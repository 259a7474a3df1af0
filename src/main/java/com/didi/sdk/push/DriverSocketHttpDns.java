/*
 * Registers BaseSocketHttpDns unchanged as the driver-side service provider.
 */
package com.didi.sdk.push;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider
public class DriverSocketHttpDns extends BaseSocketHttpDns {

}
