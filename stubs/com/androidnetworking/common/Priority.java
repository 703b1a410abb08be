// Replacement for Fast Android Networking's Priority (not served by a registry here).
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
