// Stand-in of the host: what the link of a message to users points at.
package com.fr.decision.system.bean.message;

public enum MessageUrlType {
    MODULE
}
