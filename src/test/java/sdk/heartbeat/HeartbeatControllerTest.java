/*
 * Feeds events to the singleton controller and checks getInterval after each one. The instance
 * keeps its state between tests, so @Before sends NETWORK_SWITCH first, and every test starts at
 * 235000. Intervals move in steps of 120000 between 235000 and a cap of 835000, and which step an
 * event takes depends on the state the earlier events have left.
 */
package sdk.heartbeat;

import static org.junit.Assert.assertEquals;
import static sdk.heartbeat.HeartbeatEvent.HEARTBEAT_OK;
import static sdk.heartbeat.HeartbeatEvent.HEARTBEAT_TIMEOUT;
import static sdk.heartbeat.HeartbeatEvent.NETWORK_ERROR;
import static sdk.heartbeat.HeartbeatEvent.NETWORK_SWITCH;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatControllerTest {
	final HeartbeatController controller = HeartbeatController.getInstance();

	/** Sends the events and checks the interval after each. */
	void expect(HeartbeatEvent event, long... intervals) {
		for (long interval : intervals) {
			controller.onEvent(event);
			assertEquals(interval, controller.getInterval());
		}
	}

	@Before
	public void detectFromTheStart() {
		expect(NETWORK_SWITCH, 235000);
	}

	@Test
	public void detectGrowsToTheCapAndTwoFailuresMakeItStable() {
		// Each success adds 120000 until the cap: 715000 + 120000 = 835000, and a further success
		// stays at 835000.
		expect(HEARTBEAT_OK, 355000, 475000, 595000, 715000, 835000, 835000);
		expect(HEARTBEAT_TIMEOUT, 835000);
		expect(HEARTBEAT_OK, 835000);
		// A single failure, even at the cap, keeps the interval, and a success in between starts
		// the count again; the second failure in a row drops one step to 715000.
		expect(NETWORK_ERROR, 835000, 715000);
		// STABLE: a success keeps the interval, each failure shrinks it, the second to PENDING's minimum
		expect(HEARTBEAT_OK, 715000, 715000);
		// 715000 − 120000 = 595000, then straight down to 235000.
		expect(HEARTBEAT_TIMEOUT, 595000, 235000);
	}

	@Test
	public void stableFailuresShrinkIntoPendingWhichASuccessLeavesForDetect() {
		expect(HEARTBEAT_OK, 355000);
		// 355000 − 120000 would fall below 235000, so the second failure stops there.
		expect(NETWORK_ERROR, 355000, 235000);
		expect(HEARTBEAT_OK, 235000);
		expect(HEARTBEAT_TIMEOUT, 235000, 235000);
		// PENDING stays put on failures
		expect(NETWORK_ERROR, 235000, 235000, 235000);
		// The first success only leaves PENDING at 235000, and the second grows to 355000.
		expect(HEARTBEAT_OK, 235000, 355000);
	}

	@Test
	public void networkSwitchRestartsDetection() {
		expect(HEARTBEAT_OK, 355000, 475000);
		// Two timeouts at 475000 step down to 355000, and the switch then returns to 235000 from
		// that state.
		expect(HEARTBEAT_TIMEOUT, 475000, 355000);
		expect(NETWORK_SWITCH, 235000);
		expect(HEARTBEAT_OK, 355000);
	}
}
