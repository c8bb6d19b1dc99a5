// Stand-in server: the scheduler, run by a simulated clock that only `wait` moves on (20 ticks a
// second). Asynchronous tasks run on their own threads; `wait` lets them finish first.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandinScheduler implements BukkitScheduler {
	private final StandinServer server;
	private final List<Task> tasks = new ArrayList<>();
	private final List<Thread> asyncThreads = new ArrayList<>();
	private long currentTick = 0;
	private int nextId = 1;

	StandinScheduler(StandinServer server) {
		this.server = server;
	}

	class Task implements BukkitTask {
		final int id = nextId++;
		final Plugin owner;
		final Runnable runnable;
		final long period;
		long nextRun;
		volatile boolean cancelled;

		Task(Plugin owner, Runnable runnable, long delay, long period) {
			this.owner = owner;
			this.runnable = runnable;
			this.period = period;
			this.nextRun = currentTick + Math.max(1, delay);
		}

		@Override
		public int getTaskId() {
			return id;
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public void cancel() {
			cancelTask(id);
		}
	}

	private synchronized Task add(Plugin plugin, Runnable runnable, long delay, long period) {
		// A disabled plug-in gets an IllegalArgumentException here, where Bukkit throws
		// IllegalPluginAccessException.
		if (plugin == null || !plugin.isEnabled()) throw new IllegalArgumentException("Plugin attempted to register task while disabled");
		Task task = new Task(plugin, runnable, delay, period);
		tasks.add(task);
		return task;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return add(plugin, task, 0, -1);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return add(plugin, task, delay, -1);
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return add(plugin, task, delay, Math.max(1, period));
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
		// The task joins no list, so cancelling it or its plug-in's tasks neither marks it
		// cancelled nor affects the thread, while Bukkit's scheduler tracks asynchronous tasks
		// too; unlike add, no check is made that the plug-in is enabled.
		Task task = new Task(plugin, runnable, 0, -1);
		Thread thread = new Thread(() -> {
			try {
				runnable.run();
			} catch (Throwable throwable) {
				server.log("Plugin " + plugin.getName() + " generated an exception while executing task " + task.id + ": " + throwable);
			}
		}, plugin.getName() + " async task " + task.id);
		thread.setDaemon(true);
		synchronized (this) {
			asyncThreads.add(thread);
		}
		thread.start();
		return task;
	}

	@Override
	public synchronized void cancelTask(int taskId) {
		for (Task task : tasks) {
			if (task.id == taskId) task.cancelled = true;
		}
		tasks.removeIf(task -> task.cancelled);
	}

	@Override
	public synchronized void cancelTasks(Plugin plugin) {
		for (Task task : tasks) {
			if (task.owner.equals(plugin)) task.cancelled = true;
		}
		tasks.removeIf(task -> task.cancelled);
	}

	/**
	 * Lets running asynchronous tasks finish, ten seconds each at most.
	 */
	void awaitAsync() {
		List<Thread> threads;
		synchronized (this) {
			threads = new ArrayList<>(asyncThreads);
			asyncThreads.clear();
		}
		for (Thread thread : threads) {
			try {
				thread.join(TimeUnit.SECONDS.toMillis(10));
			} catch (InterruptedException exception) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Moves the clock on by one tick and runs every task due then, oldest first.
	 */
	void tick() {
		List<Task> due;
		synchronized (this) {
			currentTick++;
			due = new ArrayList<>();
			for (Task task : tasks) {
				if (task.nextRun <= currentTick) due.add(task);
			}
			due.sort(Comparator.comparingLong((Task task) -> task.nextRun).thenComparingInt(task -> task.id));
		}
		for (Task task : due) {
			if (task.cancelled) continue;
			synchronized (this) {
				if (task.period > 0) task.nextRun = currentTick + task.period;
				else tasks.remove(task);
			}
			try {
				task.runnable.run();
			} catch (Throwable throwable) {
				server.log("Task #" + task.id + " for " + task.owner.getDescription().getFullName() + " generated an exception: " + throwable);
				server.logStackTrace(throwable);
			}
		}
	}
}
