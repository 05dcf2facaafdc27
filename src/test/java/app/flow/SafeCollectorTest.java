package app.flow;

import static org.junit.Assert.assertNull;

import androidx.datastore.preferences.core.PreferencesFactory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowCollector;

/** Kind 0 maps the stored preferences to the session data. */
public class SafeCollectorTest {

    @Test
    public void preferencesWithNoSessionIdYetGiveDataWithNoId() throws Exception {
        List<Object> emitted = new ArrayList<>();
        FlowCollector<Object> downstream = (value, continuation) -> {
            emitted.add(value);
            return Unit.INSTANCE;
        };
        // A fresh install: nothing stored under the session id key yet.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                new SafeCollector(downstream, 0, null).emit(PreferencesFactory.createEmpty(), continuation));
        assertNull(((FirebaseSessionsData) emitted.get(0)).getSessionId());
    }
}
