/*
 * Holds a single list with one State per kind and lets callers switch each state's active flag by
 * key. It also reports which active state has the highest priority. getInstance rebuilds the
 * shared instance whenever a different Context arrives, so its states are created anew and flags
 * set through the old instance do not carry over.
 */
package com.lordavan.lordavan1.states;

import android.content.Context;

import java.util.ArrayList;

public class StateContext {
    private static StateContext instance;
    private Context context;

    private ArrayList<State> allStates = new ArrayList<>();

    private StateContext(Context context) {
        this.context = context;

        initStates();
    }

    /**
     * Not synchronized. A caller with another Context than the kept one, such as a new home
     * screen, gets fresh states that hold its Context.
     */
    public static StateContext getInstance(Context context) {
        // Compares by reference, not equals, so any other Context object triggers a rebuild.
        if(instance == null || instance.context != context) {
            instance = new StateContext(context);
        }

        return instance;
    }

    /**
     * List order is the scan order in getCurrentActiveState, and getState returns the first state
     * whose key matches.
     */
    private void initStates() {
        allStates.add(new NormalState(context));
        allStates.add(new LowBatteryState(context));
        allStates.add(new GpsOffState(context));
        allStates.add(new DataOffState(context));
        allStates.add(new BluetoothOffState(context));
        allStates.add(new AirplaneModeState(context));
        allStates.add(new QuickCheckState(context));
        allStates.add(new NotPairedWithDeviceState(context));
        allStates.add(new LordavanCloudDownState(context));
        allStates.add(new DeactivatedState(context));
    }

    public void activateState(StateKey stateKey) {
        State state = getState(stateKey);
        state.isActive = true;

    }

    public void deactivateState(StateKey stateKey) {
        State state = getState(stateKey);
        state.isActive = false;
    }

    public void changeState(StateKey stateKey, boolean isActive) {
        State state = getState(stateKey);
        state.isActive = isActive;
    }

    /**
     * Linear search that returns null when no state has the key; the three setters then throw
     * NullPointerException on the flag write.
     */
    private State getState(StateKey stateKey) {
        State result = null;

        for(State state : allStates) {
            if (state.key.equals(stateKey)) {
                result = state;
                break;
            }
        }

        return result;
    }

    /**
     * Starts from the NORMAL state whether or not it is active, and replaces it only with an
     * active state of strictly higher priority. For example, active states at 20 and 60 yield the
     * one at 60, and with none active NORMAL is returned.
     */
    public State getCurrentActiveState() {
        State result  = getState(StateKey.NORMAL);

        for(State state : allStates) {
            if (state.isActive && state.hasHigherPriority(result)) {
                result = state;
            }
        }

        return result;
    }
}
