/* Engine stand-in: the list of native calls that the shadows record, in order, for tests to read. */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Engine {

	public static class Call {
		public final String name;
		public final List<Object> args;

		Call(String pName, Object[] pArgs) {
			name = pName;
			args = Arrays.asList(pArgs);
		}

		@Override
		public String toString() {
			return name + args;
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();

	static synchronized void record(String pName, Object... pArgs) {
		calls.add(new Call(pName, pArgs));
	}

	public static synchronized void clear() {
		calls.clear();
	}

	public static synchronized List<Call> calls() {
		return new ArrayList<Call>(calls);
	}

	/** Names of the calls received so far, in order. */
	public static synchronized List<String> names() {
		List<String> lNames = new ArrayList<String>();
		for (Call lCall : calls) {
			lNames.add(lCall.name);
		}
		return lNames;
	}

	/** The last call of that name, or null. */
	public static synchronized Call last(String pName) {
		for (int i = calls.size() - 1; i >= 0; i--) {
			if (calls.get(i).name.equals(pName)) {
				return calls.get(i);
			}
		}
		return null;
	}
}
