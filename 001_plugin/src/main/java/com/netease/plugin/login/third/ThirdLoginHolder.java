/*
 * Empty package-private class with no members or behaviour.
 */
package com.netease.plugin.login.third;

class ThirdLoginHolder {
}
