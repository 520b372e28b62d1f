package plugin.login;

/**
 * Restarts through loginWithProductId with the same target, tokens, openid and listener.
 */
class RetryProductIdLoginRunnable implements Runnable {
    final ProductIdLoginHandler handler;

    RetryProductIdLoginRunnable(ProductIdLoginHandler instance) {
        this.handler = instance;
    }

    @Override
    public void run() {
        handler.owner.loginWithProductId(handler.target, handler.accessToken, handler.refreshToken,
                handler.openid, handler.listener);
    }
}
