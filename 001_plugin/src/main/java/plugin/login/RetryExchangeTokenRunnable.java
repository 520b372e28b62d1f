package plugin.login;

/**
 * Retries by calling loginWithProductId again with the saved credentials, extras and listener.
 */
class RetryExchangeTokenRunnable implements Runnable {
    final ExchangeTokenHandler handler;

    RetryExchangeTokenRunnable(ExchangeTokenHandler instance) {
        this.handler = instance;
    }

    @Override
    public void run() {
        handler.owner.loginWithProductId(handler.username, handler.password, handler.extra1,
                handler.extra2, handler.listener);
    }
}
