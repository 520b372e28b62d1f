// Stand-in for the Tencent QQ SDK (QQ is not installed here).
package com.tencent.connect.auth;

public class QQToken {
}
