/*
 * Declares an empty package-private class with no members.
 */
package plugin.login;

class UnusedHolder {
}
