/*
 * Empty package-private class that declares no fields or methods.
 */
package com.netease.plugin.login.activity;

class Placeholder {
}
