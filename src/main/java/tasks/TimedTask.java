package tasks;

/**
 * Work queued until the next successful login. Two tasks with the same key (a name or the time
 * they were made) are the same task, so queuing one twice keeps one. run() calls execute(), which
 * by default calls onTimeout(); a task overrides whichever suits it.
 */
public class TimedTask implements Runnable {
	private final Object key;

	public TimedTask(long timestamp) {
		this.key = timestamp;
	}

	public TimedTask(String name) {
		this.key = name;
	}

	@Override
	public void run() {
		execute();
	}

	public void execute() {
		onTimeout();
	}

	public void onTimeout() {
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TimedTask && key.equals(((TimedTask) o).key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}
}
