/*
 * Exercises the event bus end to end. A creator's post runs the @Flux handlers of the stores
 * registered on it, and a store re-posts a ShownAction to the views registered on it. A post made
 * from another thread waits for the main looper. A handler that throws becomes an ExceptionAction
 * for ExceptionCreator's registrants, and an exception handler that throws in turn reaches the
 * poster. The nested classes are the fixtures these tests share.
 */
package com.netease.lede.flux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.netease.lede.flux.actions.Creator;
import com.netease.lede.flux.actions.CreatorAction;
import com.netease.lede.flux.actions.ExceptionAction;
import com.netease.lede.flux.actions.ExceptionCreator;
import com.netease.lede.flux.actions.StoreAction;
import com.netease.lede.flux.ledebus.Flux;
import com.netease.lede.flux.store.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FluxBusTest {

    /**
     * The text is the action's data, read back through getData().
     */
    public static class TextAction extends CreatorAction<String> {
        TextAction(String text) {
            super(text);
        }
    }

    public static class ShownAction extends StoreAction {
        final String text;

        ShownAction(String text) {
            // Views read the 7 back through getType(), so every entry a View records starts with
            // "7:".
            super(7);
            this.text = text;
        }
    }

    public static class TextCreator extends Creator {
    }

    /** A store as the host writes them: a @Flux handler for a creator action, re-posted to its views. */
    public static class TextStore extends Store {
        TextStore() {
            super(1);
        }

        @Flux
        public void onText(TextAction action) {
            // A null text throws here, which the two failure tests use to make the bus report an
            // error with this store as the causing object.
            if (action.getData() == null) {
                throw new IllegalArgumentException("no text");
            }
            // When this runs on the test thread, the view has its entry right after creator.post
            // without idling the looper; a post from a worker thread waits for the looper instead.
            postOnMainThread(new ShownAction(action.getData()));
        }
    }

    public static class View {
        final List<String> shown = new ArrayList<>();

        @Flux
        public void onShown(ShownAction action) {
            // Records type and text, for example "7:hello" for the action built from
            // TextAction("hello").
            shown.add(action.getType() + ":" + action.text);
        }
    }

    /** A view with two handlers for the same action. */
    public static class TwiceView {
        /**
         * Both handlers append here, so one ShownAction adds two entries.
         */
        final List<String> shown = new ArrayList<>();

        @Flux
        public void onShown(ShownAction action) {
            shown.add("first:" + action.text);
        }

        @Flux
        public void onShownAgain(ShownAction action) {
            shown.add("second:" + action.text);
        }
    }

    public static class ErrorStore {
        /**
         * The latest reported error, or null until one arrives.
         */
        ExceptionAction last;

        @Flux
        public void onError(ExceptionAction action) {
            last = action;
        }
    }

    @Test
    public void creatorActionReachesStoreAndItsViews() {
        TextCreator creator = new TextCreator();
        TextStore store = new TextStore();
        View view = new View();
        // Builds the chain creator, then store, then view, so one creator post ends as an entry in
        // view.shown.
        creator.register(store);
        store.register(view);

        creator.post(new TextAction("hello"));
        // postAll is expected to reach the store just as post does, giving the second entry.
        creator.postAll(new TextAction("all"));

        assertEquals(2, view.shown.size());
        assertEquals("7:hello", view.shown.get(0));
        assertEquals("7:all", view.shown.get(1));

        creator.unregister(store);
        creator.post(new TextAction("gone"));
        // Still 2: once the store is unregistered, the creator's action reaches no one.
        assertEquals(2, view.shown.size());
    }

    @Test
    public void unregisteredViewGetsNoActionOnAnyOfItsHandlers() {
        TextStore store = new TextStore();
        TwiceView view = new TwiceView();
        store.register(view);
        store.post(new ShownAction("shown"));
        // Two entries, one from each handler of TwiceView.
        assertEquals(2, view.shown.size());

        store.unregister(view);
        store.post(new ShownAction("gone"));
        // No new entry, so unregistering removed both handlers.
        assertEquals(2, view.shown.size());
    }

    @Test
    public void storeActionFromWorkerThreadArrivesOnMainLooper() throws Exception {
        TextStore store = new TextStore();
        View view = new View();
        store.register(view);

        Thread worker = new Thread(() -> store.postOnMainThread(new ShownAction("late")));
        worker.start();
        worker.join();
        // The worker has finished, yet nothing is shown: its post is queued on the main looper.
        assertEquals(0, view.shown.size());

        // Running the queued message delivers the action on the test thread.
        ShadowLooper.idleMainLooper();
        assertEquals("7:late", view.shown.get(0));
    }

    @Test
    public void failingHandlerIsPostedAsExceptionAction() {
        ErrorStore errors = new ErrorStore();
        ExceptionCreator.getInstance().register(errors);
        TextCreator creator = new TextCreator();
        TextStore store = new TextStore();
        creator.register(store);

        // A null text makes TextStore.onText throw IllegalArgumentException.
        creator.post(new TextAction(null));

        // The report keeps the handler's own exception type and names the store whose handler
        // threw.
        assertEquals(IllegalArgumentException.class, errors.last.getData().getThrowable().getClass());
        assertSame(store, errors.last.getData().getCausingObject());
    }

    public static class FailingErrorStore {
        @Flux
        public void onError(ExceptionAction action) {
            throw new IllegalStateException("cannot show the error");
        }
    }

    @Test
    public void failingExceptionHandlerIsReportedToThePoster() {
        FailingErrorStore errors = new FailingErrorStore();
        ExceptionCreator.getInstance().register(errors);
        TextCreator creator = new TextCreator();
        creator.register(new TextStore());
        try {
            creator.post(new TextAction(null));
            // Reached only if the post returns normally.
            fail();
        } catch (IllegalStateException e) {
            // The poster gets the exception handler's IllegalStateException as the cause of what
            // it catches.
            assertEquals("cannot show the error", e.getCause().getMessage());
        } finally {
            // ExceptionCreator is a single shared instance, so the throwing registrant is removed
            // even when the test fails; otherwise later error reports would also throw.
            ExceptionCreator.getInstance().unregister(errors);
        }
    }
}
