/*
 * Tests StateMachine timing. onUpdate receives the time spent in the state at the start of the
 * frame, and a switch, even to the current state, ends the state and restarts its time at zero.
 */
package com.belnonia.bauzoid.game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StateMachineTest {
	enum Phase { INTRO, FIGHT }

	@Test
	void reportsFrameStartTimeAndRestartsOnSwitch() {
		List<String> log = new ArrayList<String>();
		// A one-element array lets the listener call back into the machine it is passed to.
		StateMachine<Phase>[] machine = new StateMachine[1];
		machine[0] = new StateMachine<Phase>(Phase.INTRO, new StateMachine.EventListener<Phase>() {
			@Override
			public boolean onSwitchState(Phase next) { log.add("switch " + next); return true; }

			@Override
			public void onUpdate(float dt, Phase state, float time) {
				log.add(state + " " + time);
				if(state == Phase.INTRO && time >= 1f) machine[0].switchState(Phase.FIGHT);
				if(state == Phase.FIGHT && time >= 1f) machine[0].switchState(Phase.FIGHT);
			}

			@Override
			public void onEndState(Phase state) { log.add("end " + state); }
		});

		for(int i = 0; i < 5; i++) machine[0].update(1f);

		assertEquals(List.of("INTRO 0.0", "INTRO 1.0", "end INTRO", "switch FIGHT", "FIGHT 0.0", "FIGHT 1.0",
				"end FIGHT", "switch FIGHT", "FIGHT 0.0"), log);
		// After the fifth update, FIGHT has run for one second since its restart.
		assertEquals(1f, machine[0].getStateTime());
	}
}
