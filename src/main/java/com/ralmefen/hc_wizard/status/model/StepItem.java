/*
 * Turns an UpdateTaskList into display steps: one item for each known task that has a status,
 * minus the tasks in getHcNameTasks, ordered by the status's numeric value. Each item maps its
 * task key to a title string resource and reports whether its status is DONE.
 */
package com.ralmefen.hc_wizard.status.model;

import com.ralmefen.R;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.dispatch.results.UpdateTaskList.TaskStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StepItem implements Comparable {

    private String step;
    private TaskStatus stepStatus;

    /**
     * Task keys mapped to title resources; getTitleResId looks up the step key here.
     */
    private static final Map<String, Integer> stepTitles = Collections.unmodifiableMap(new LinkedHashMap<String, Integer>() {{
        put("localUser", R.string.wizard_user_configuration);
        put("update", R.string.wizard_firmware_update);
        put("alarm", R.string.wizard_alarm_configuration);
        put("localization", R.string.wizard_location_settings);
        put("hcname", R.string.wizard_hc_name);
        put("devices", R.string.wizard_adding_devices);
    }});

    private StepItem(String s, TaskStatus stepStatus) {
        this.step = s;
        this.stepStatus = stepStatus;
    }

    public static List<StepItem> loadSteps(final UpdateTaskList updateTaskList) {
        // skipped tasks and tasks without a status are left out
        final ArrayList<StepItem> steps = new ArrayList<StepItem>() {{
            // A null list gives an empty result; otherwise candidates come in getAllTasks order.
            if (updateTaskList != null) for (String s : UpdateTaskList.getAllTasks()) {
                if (UpdateTaskList.getHcNameTasks().contains(s)) continue;
                final TaskStatus taskStatus = updateTaskList.getTaskStatus(s);
                if (taskStatus != null) add(new StepItem(s, taskStatus));
            }
        }};

        // Collections.sort is stable, so steps with the same numeric status keep their getAllTasks
        // order.
        Collections.sort(steps, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareItems((StepItem) o, (StepItem) o1);
            }

            public int compareItems(StepItem a, StepItem b) {
                int aa = a.getStatus().getNumVal();
                int bb = b.getStatus().getNumVal();
                // The lower numeric value sorts first: values 0 and 2 give -1, which puts the
                // first item ahead.
                return aa < bb ? -1 : aa == bb ? 0 : 1;
            }
        });

        return steps;
    }

    public TaskStatus getStatus() {
        return stepStatus;
    }

    public int getTitleResId() {
        return stepTitles.get(step);
    }

    public boolean isDone() {
        return TaskStatus.DONE.equals(stepStatus);
    }

    public int compareStatus(StepItem stepItem) {
        // This natural ordering follows the declaration order of TaskStatus, not getNumVal as
        // loadSteps does.
        return getStatus().compareTo(stepItem.getStatus());
    }

    @Override
    public int compareTo(Object o) {
        return compareStatus((StepItem) o);
    }

    @Override
    public String toString() {
        return "WizardStepItem{" +
                "step='" + step + '\'' +
                ", status=" + stepStatus +
                '}';
    }

}
