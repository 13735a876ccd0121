// Stand-in of the host: base of the server's configurations, kept as plain objects in memory.
package com.fr.config;

public abstract class DefaultConfiguration {
}
