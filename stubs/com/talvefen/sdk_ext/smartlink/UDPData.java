// Stand-in for the vendor SDK extension's UDPData: the packet handed to UDPReadCallback.onEnd (no member is used).
package com.talvefen.sdk_ext.smartlink;

public class UDPData {
}
