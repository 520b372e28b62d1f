/*
 * Repeats owner.login with the account, password and callback that a TicketResponseHandler
 * captured.
 */
package plugin.login;

class RetryTicketRunnable implements Runnable {
    final TicketResponseHandler handler;

    RetryTicketRunnable(TicketResponseHandler instance) {
        this.handler = instance;
    }

    @Override
    public void run() {
        handler.owner.login(handler.account, handler.password, handler.callback);
    }
}
