// Stand-in of the host: the server module that scheduled jobs belong to.
package com.fr.stable.web;

public class ServerActivator {
}
