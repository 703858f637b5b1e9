package com.dorlatec.wurm.draedricclient;

import java.util.Properties;

/**
 * One independently togglable bytecode-patch feature on the CLIENT jar.
 */
public interface ClientFeature {
    /**
     * Forms the config key "feature.<name>.enabled" and appears in every log line, so renaming it
     * changes which property toggles the feature.
     */
    String name();
    void configure(Properties props);
    void preInit() throws Exception;
    default void init() throws Exception {}
}
