/*
 * Maps the event key "SmartStickerConfig.WEATHER_PROVIDER_UPDATE" to a call of
 * onWeatherProviderUpdate on the SmartStickerConfig it receives, running the call synchronously
 * or, through the init call, only when the caller asks for it.
 */
package ly.img.android.pesdk.backend.model.state;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.TreeMap;

import ly.img.android.pesdk.backend.model.EventAccessorInterface;

public class $SmartStickerConfig_EventAccessor implements EventAccessorInterface {

    private static final TreeMap<String, EventAccessorInterface.Call> synchronyCalls = new TreeMap<>();

    static {
        synchronyCalls.put(
                "SmartStickerConfig." + "WEATHER_PROVIDER_UPDATE",
                (caller, rawObject, isRevert) -> {
                    // The cast throws ClassCastException if rawObject is not a SmartStickerConfig,
                    // and isRevert is ignored.
                    SmartStickerConfig object = ((SmartStickerConfig) rawObject);
                    object.onWeatherProviderUpdate();
                }
        );
    }

    /**
     * The main-thread and worker-thread maps stay empty, so no handler here is dispatched to a
     * particular thread.
     */
    private static final TreeMap<String, EventAccessorInterface.Call> mainThreadCalls = new TreeMap<>();

    private static final TreeMap<String, EventAccessorInterface.Call> workerThreadCalls = new TreeMap<>();

    private static EventAccessorInterface.Call initCall = (caller, rawObject, isRevert) -> {
        SmartStickerConfig object = ((SmartStickerConfig) rawObject);

        // The same handler runs during initialization only when the caller reports an init call
        // for this exact key.
        if (caller.hasInitCall("SmartStickerConfig." + "WEATHER_PROVIDER_UPDATE")) {
            object.onWeatherProviderUpdate();
        }
    };

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getSynchronyCalls() {
        // Returns the shared static map itself, so changes made through it affect every instance.
        return synchronyCalls;
    }

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getMainThreadCalls() {
        return mainThreadCalls;
    }

    @NonNull
    @Override
    public Map<String, EventAccessorInterface.Call> getWorkerThreadCalls() {
        return workerThreadCalls;
    }

    @NonNull
    @Override
    public EventAccessorInterface.Call getInitCall() {
        return initCall;
    }
}
