/*
 * Exposes one state model's event handlers as Call objects in three maps keyed by event name,
 * split by the thread they run on, plus one init call; each Call gets the handler, an object and a
 * revert flag.
 */
package ly.img.android.pesdk.backend.model;

import androidx.annotation.NonNull;

import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * The calls of one state model's event handlers, keyed by event, as the generated accessors give them.
 */
public interface EventAccessorInterface {

    @NonNull
    Map<String, Call> getSynchronyCalls();

    @NonNull
    Map<String, Call> getMainThreadCalls();

    @NonNull
    Map<String, Call> getWorkerThreadCalls();

    @NonNull
    Call getInitCall();

    interface Call {
        void call(StateHandler caller, Object rawObject, boolean isRevert);
    }
}
