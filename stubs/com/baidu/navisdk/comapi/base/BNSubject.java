// Stand-in for the Baidu navi SDK's BNSubject (stubs/): the observed subject type, no members used.
package com.baidu.navisdk.comapi.base;

public class BNSubject {
}
