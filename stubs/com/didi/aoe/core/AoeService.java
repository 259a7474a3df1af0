// Stand-in for the AoE on-device inference SDK's service type (registered by ServiceRegistry).
package com.didi.aoe.core;

/** Stand-in for the AoE on-device inference SDK's service type (registered by ServiceRegistry). */
public interface AoeService {
    /** The model's name. */
    String getName();
}
