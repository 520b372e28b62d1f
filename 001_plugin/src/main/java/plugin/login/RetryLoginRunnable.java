/*
 * Repeats LoginManager.doLogin with the owner, params, decrypt flag and listener captured by a
 * LoginResponseHandler.
 */
package plugin.login;

class RetryLoginRunnable implements Runnable {
    final LoginResponseHandler handler;

    RetryLoginRunnable(LoginResponseHandler instance) {
        this.handler = instance;
    }

    @Override
    public void run() {
        LoginManager.doLogin(handler.owner, handler.params, handler.decrypt, handler.listener);
    }
}
