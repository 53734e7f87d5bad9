/*
 * Shows the core API working as a whole. Shared AppMessage constants are formatted directly,
 * logged through one AppLogger with and without a cause, and thrown inside an AppException that is
 * logged from its catch. Two sequences then print a run of generated values.
 */
import org.slf4j.MarkerFactory;
import org.slf4j.event.Level;

import io.github.sydenia.core.AppException;
import io.github.sydenia.core.AppLogger;
import io.github.sydenia.core.AppMessage;
import io.github.sydenia.core.util.IntegerSequence;
import io.github.sydenia.core.util.LongSequence;

public class Example {

	/**
	 * The int array holds the offset of each {} in the pattern. "Order " is 6 characters long, so
	 * the first {} is at 6, and the second follows " shipped to " at 20.
	 */
	private static final AppMessage ORDER_SHIPPED = new AppMessage("ORD-001", "Order {} shipped to {}", Level.INFO,
			new int[] { 6, 20 }, MarkerFactory.getMarker("BUSINESS"));
	private static final AppMessage ORDER_FAILED = new AppMessage("ORD-002", "Order {} failed", Level.ERROR,
			new int[] { 6 });
	/**
	 * The CACHE_STATE message is never logged here and is only used to ask whether DEBUG output is
	 * enabled.
	 */
	private static final AppMessage CACHE_STATE = new AppMessage("ORD-003", "Cache state: {}", Level.DEBUG,
			new int[] { 13 });

	private static final AppLogger LOGGER = AppLogger.getLogger(Example.class);

	public static void main(String[] args) {
		System.out.println(ORDER_SHIPPED.get(42, "Lisbon"));
		LOGGER.log(ORDER_SHIPPED, 42, "Lisbon");
		LOGGER.log(new IllegalStateException("carrier unavailable"), ORDER_FAILED, 43);

		try {
			throw new AppException(ORDER_FAILED, 44);
		} catch (AppException ex) {
			System.out.println("Caught: " + ex.getMessage());
			LOGGER.log(ex);
		}

		System.out.println("DEBUG loggable: " + LOGGER.isLoggable(CACHE_STATE));

		IntegerSequence ids = new IntegerSequence(1, 1, 100, false);
		System.out.println("Ids: " + ids.nextval() + ", " + ids.nextval() + ", " + ids.nextval());
		// This sequence runs from 0 to 2 and cycles, so the five calls print 0 1 2 0 1, as the
		// cyclic tests show for the same setup.
		LongSequence slots = new LongSequence(0, 1, 2, true);
		System.out.print("Cyclic slots:");
		for (int i = 0; i < 5; i++) {
			System.out.print(" " + slots.nextval());
		}
		System.out.println();
	}
}
