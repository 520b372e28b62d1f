package plugin.login;

/**
 * Retries by calling loginWithProductId again with the saved target, tokens, openid and listener.
 */
class RetryExchangeTokenRunnable implements Runnable {
    final ExchangeTokenHandler handler;

    RetryExchangeTokenRunnable(ExchangeTokenHandler instance) {
        this.handler = instance;
    }

    @Override
    public void run() {
        handler.owner.loginWithProductId(handler.target, handler.accessToken, handler.refreshToken,
                handler.openid, handler.listener);
    }
}
