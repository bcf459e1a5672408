package com.ralmefen.dispatch.results;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The controller's setup wizard steps, as GET /api/wizard/steps returns them: a JSON object that
 * maps each task name to its numeric status, e.g. {"update":1,"localUser":2,"devices":0}. Tasks
 * the reply leaves out, or whose status is unknown, have no status here.
 */
public class UpdateTaskList {
    /**
     * Every task in wizard order; the first required one is the next wizard screen.
     */
    private static final List<String> ALL_TASKS = Collections.unmodifiableList(
            Arrays.asList("update", "localUser", "alarm", "localization", "hcname", "devices"));
    /**
     * Tasks done on the controller-name screen, not shown as configuration steps.
     */
    private static final List<String> HC_NAME_TASKS = Collections.singletonList("hcname");
    private static final String DEVICES_TASK = "devices";

    private final Map<String, TaskStatus> tasks = new LinkedHashMap<>();

    public enum TaskStatus {
        TODO(0),
        DONE(1),
        WAITING_CONFIRMATION(2),
        SKIPPED(3);

        private final int numVal;

        TaskStatus(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }

        /**
         * A required task still needs the user: it is to do, or waits for a confirmation code.
         */
        public boolean isRequired() {
            return this == TODO || this == WAITING_CONFIRMATION;
        }

        public boolean isWaitingConfirmation() {
            return this == WAITING_CONFIRMATION;
        }

        static TaskStatus fromNumVal(int numVal) {
            for (TaskStatus status : values()) {
                if (status.numVal == numVal) {
                    return status;
                }
            }
            return null;
        }
    }

    public static UpdateTaskList parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        UpdateTaskList list = new UpdateTaskList();
        for (String task : ALL_TASKS) {
            if (object.has(task)) {
                TaskStatus status = TaskStatus.fromNumVal(object.getInt(task));
                if (status != null) {
                    list.tasks.put(task, status);
                }
            }
        }
        return list;
    }

    public static List<String> getAllTasks() {
        return ALL_TASKS;
    }

    public static List<String> getHcNameTasks() {
        return HC_NAME_TASKS;
    }

    /**
     * Null for a task the reply did not list.
     */
    public TaskStatus getTaskStatus(String task) {
        return tasks.get(task);
    }

    public void setTaskStatus(String task, TaskStatus status) {
        tasks.put(task, status);
    }

    /**
     * The name of the first required task in wizard order, or null when none is required.
     */
    public String getFirstPendingTask() {
        for (String task : ALL_TASKS) {
            TaskStatus status = tasks.get(task);
            if (status != null && status.isRequired()) {
                return task;
            }
        }
        return null;
    }

    /**
     * No task is required, adding devices included.
     */
    public boolean isComplete() {
        return getFirstPendingTask() == null;
    }

    /**
     * The controller's wizard is done: no task is required, adding devices included (a pending
     * devices task still opens the wizard, which hands on to the add-device flow).
     */
    public boolean isFinished() {
        return isComplete();
    }

    public boolean isOnlyDevicesPending() {
        return DEVICES_TASK.equals(getFirstPendingTask());
    }

    /**
     * Done tasks among those shown as configuration steps.
     */
    public int getDoneCount() {
        int count = 0;
        for (Map.Entry<String, TaskStatus> task : tasks.entrySet()) {
            if (!HC_NAME_TASKS.contains(task.getKey()) && task.getValue() == TaskStatus.DONE) {
                count++;
            }
        }
        return count;
    }

    /**
     * Tasks shown as configuration steps: every listed task but the controller-name ones.
     */
    public int getTaskCount() {
        int count = 0;
        for (String task : tasks.keySet()) {
            if (!HC_NAME_TASKS.contains(task)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String toString() {
        return "UpdateTaskList" + tasks;
    }
}
