package plugin.login;

/**
 * Repeats doLogin with the same params, encrypted-login flag and listener.
 */
class RetryProductIdRunnable implements Runnable {
    final ProductIdResponseHandler handler;

    RetryProductIdRunnable(ProductIdResponseHandler instance) {
        this.handler = instance;
    }

    @Override
    public void run() {
        LoginManager.doLogin(handler.owner, handler.params, handler.encrypted, handler.listener);
    }
}
