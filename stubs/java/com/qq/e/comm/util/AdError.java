// Stand-in for the ad SDK's error object (com.qq.e.comm.util.AdError). There is no ad network here,
// so no error is ever reported; the project only receives it in callbacks.
package com.qq.e.comm.util;

public class AdError {
}
