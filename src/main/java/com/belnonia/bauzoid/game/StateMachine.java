package com.belnonia.bauzoid.game;

/**
 * Keeps the current state of an enum and the time spent in it, and reports both to a listener.
 */
public class StateMachine<T extends Enum<T>> {

	public interface EventListener<T> {
		/**
		 * Called before entering a state; returning false refuses the switch.
		 */
		public boolean onSwitchState(T nextState);

		/**
		 * Called every update; stateTime is the time spent in the state before this frame.
		 */
		public void onUpdate(float deltaTime, T currentState, float stateTime);

		/**
		 * Called when a state is left.
		 */
		public void onEndState(T currentState);
	}

	private T mState;
	private float mStateTime = 0.0f;
	private int mSwitchCount = 0;
	private EventListener<T> mListener;

	/**
	 * The initial state gets no onSwitchState call.
	 */
	public StateMachine(T initialState, EventListener<T> listener) {
		mState = initialState;
		mListener = listener;
	}

	public void update(float deltaTime) {
		// The switch count is remembered so a switch made inside onUpdate can be detected.
		int switchCount = mSwitchCount;

		mListener.onUpdate(deltaTime, mState, mStateTime);

		// A switch during the callback restarts the time at 0
		if(switchCount == mSwitchCount) {
			mStateTime += deltaTime;
		}
	}

	/**
	 * Switches at once; switching to the current state restarts its time.
	 * @return True if the listener accepted the switch
	 */
	public boolean switchState(T nextState) {
		mListener.onEndState(mState);
		// A refused switch leaves the state and its time unchanged.
		if(!mListener.onSwitchState(nextState)) {
			return false;
		}

		mState = nextState;
		mStateTime = 0.0f;
		// Counting switches, rather than comparing states, also catches a switch to the same
		// state.
		mSwitchCount++;
		return true;
	}

	public T getState() {
		return mState;
	}

	public float getStateTime() {
		return mStateTime;
	}
}
