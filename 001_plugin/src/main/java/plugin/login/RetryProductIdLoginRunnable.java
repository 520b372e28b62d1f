package plugin.login;

/**
 * Restarts through loginWithProductId with the same credentials, extras and listener.
 */
class RetryProductIdLoginRunnable implements Runnable {
    final ProductIdLoginHandler handler;

    RetryProductIdLoginRunnable(ProductIdLoginHandler instance) {
        this.handler = instance;
    }

    @Override
    public void run() {
        handler.owner.loginWithProductId(handler.username, handler.password, handler.extra1,
                handler.extra2, handler.listener);
    }
}
