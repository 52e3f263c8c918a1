// Stand-in for the shaded androidx lifecycle library: a Lifecycle that its owner drives with
// handleLifecycleEvent. Each observer is moved through every state between its own and the
// current one, and gets the matching events on its @OnLifecycleEvent methods (ON_ANY methods get
// all of them). Observers added late catch up from INITIALIZED.
package o_androidx.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This registry holds its owner strongly, while the library's keeps only a weak reference to it. A
 * handleLifecycleEvent made from inside an observer callback runs a nested pass at once here,
 * whereas the library only records the new state and lets the running pass carry it on.
 */
public class LifecycleRegistry extends Lifecycle {

    private static final Map<Class<?>, List<Method>> METHOD_CACHE = new HashMap<>();

    private final LifecycleOwner owner;
    private final LinkedHashMap<LifecycleObserver, ObserverEntry> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner provider) {
        this.owner = provider;
    }

    public void handleLifecycleEvent(Event event) {
        state = stateAfter(event);
        sync();
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observer == null || observers.containsKey(observer)) {
            return;
        }
        State initial = state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        ObserverEntry entry = new ObserverEntry(observer, initial);
        observers.put(observer, entry);
        while (entry.state.compareTo(state) < 0 && observers.get(observer) == entry) {
            entry.dispatch(upEvent(entry.state));
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    private void sync() {
        // Downward events go to the newest observers first, upward ones to the oldest first.
        List<ObserverEntry> snapshot = new ArrayList<>(observers.values());
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            ObserverEntry entry = snapshot.get(i);
            while (entry.state.compareTo(state) > 0 && observers.get(entry.observer) == entry) {
                Event down = downEvent(entry.state);
                if (down == null) {
                    entry.state = state;
                    break;
                }
                entry.dispatch(down);
            }
        }
        for (ObserverEntry entry : snapshot) {
            while (entry.state.compareTo(state) < 0 && observers.get(entry.observer) == entry) {
                Event up = upEvent(entry.state);
                if (up == null) {
                    break;
                }
                entry.dispatch(up);
            }
        }
    }

    static State stateAfter(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    private static Event upEvent(State state) {
        switch (state) {
            case INITIALIZED:
                return Event.ON_CREATE;
            case CREATED:
                return Event.ON_START;
            case STARTED:
                return Event.ON_RESUME;
            default:
                return null;
        }
    }

    private static Event downEvent(State state) {
        switch (state) {
            case RESUMED:
                return Event.ON_PAUSE;
            case STARTED:
                return Event.ON_STOP;
            case CREATED:
                return Event.ON_DESTROY;
            default:
                return null;
        }
    }

    private static synchronized List<Method> annotatedMethods(Class<?> clazz) {
        List<Method> methods = METHOD_CACHE.get(clazz);
        if (methods != null) {
            return methods;
        }
        methods = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Only the superclass chain is searched, while the library also takes annotated methods
        // declared in the class's interfaces.
        for (Class<?> c = clazz; c != null && !isPlatformClass(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                OnLifecycleEvent annotation = m.getAnnotation(OnLifecycleEvent.class);
                if (annotation == null) {
                    continue;
                }
                String key = m.getName() + java.util.Arrays.toString(m.getParameterTypes());
                // A method overridden in a subclass keeps the subclass's annotation silently,
                // whereas the library throws if the override names a different event.
                if (!seen.add(key)) {
                    continue;
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length > 2
                        || (params.length >= 1 && !params[0].isAssignableFrom(LifecycleOwner.class))
                        || (params.length == 2 && (params[1] != Event.class
                        || annotation.value() != Event.ON_ANY))) {
                    throw new IllegalArgumentException("invalid @OnLifecycleEvent method " + m);
                }
                m.setAccessible(true);
                methods.add(m);
            }
        }
        METHOD_CACHE.put(clazz, methods);
        return methods;
    }

    private static boolean isPlatformClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    private class ObserverEntry {
        final LifecycleObserver observer;
        final List<Method> methods;
        State state;

        ObserverEntry(LifecycleObserver observer, State initial) {
            this.observer = observer;
            this.state = initial;
            this.methods = annotatedMethods(observer.getClass());
        }

        void dispatch(Event event) {
            state = stateAfter(event);
            for (Method m : methods) {
                Event wanted = m.getAnnotation(OnLifecycleEvent.class).value();
                if (wanted != event && wanted != Event.ON_ANY) {
                    continue;
                }
                try {
                    switch (m.getParameterCount()) {
                        case 0:
                            m.invoke(observer);
                            break;
                        case 1:
                            m.invoke(observer, owner);
                            break;
                        default:
                            m.invoke(observer, owner, event);
                            break;
                    }
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
