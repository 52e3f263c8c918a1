// Stand-in for the network library's request priority.
package com.nearme.network.priority;

public enum RequestPriority {
    LOW, DEFAULT, HIGH
}
