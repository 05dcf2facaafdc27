/*
 * Builds three stage handles from a config and forwards `runAll` to child nodes. The constructor
 * creates each stage from its config factory, hands it to the scope to track, then attaches this
 * group to it. `register` appends children in order, and `runAll` visits them in that same order.
 */
package app.tasks3;

import java.util.ArrayList;
import java.util.List;

public final class TaskGroup implements GridListener, stages.TaskNode {
    public final boolean enabled;
    public final int limit;
    public final stages.TaskHandle stageOne;
    public final stages.TaskHandle stageTwo;
    public final stages.TaskHandle stageThree;
    public final ArrayList children = new ArrayList();

    public TaskGroup(scopes.TaskScope scope, configs.TaskGroupConfig config) {
        // Throws NullPointerException on a null config before any field is read.
        config.getClass();
        this.enabled = config.enabled;
        this.limit = config.limit;
        this.stageOne = config.stageOne.create();
        this.stageTwo = config.stageTwo.create();
        this.stageThree = config.stageThree.create();
        scope.track(this.stageOne);
        scope.track(this.stageTwo);
        scope.track(this.stageThree);
        this.stageOne.attach(this);
        this.stageTwo.attach(this);
        this.stageThree.attach(this);
    }

    @Override
    public final void onBatch(List list, List otherList) {
    }

    public final void register(stages.TaskNode taskNode) {
        this.children.add(taskNode);
    }

    // Forwards the notification to every registered child.
    @Override
    public final void runAll() {
        // The size is read again on each pass, so a child registered during the loop is also run.
        for (int i = 0; i < this.children.size(); i++) {
            ((stages.TaskNode) this.children.get(i)).runAll();
        }
    }
}
