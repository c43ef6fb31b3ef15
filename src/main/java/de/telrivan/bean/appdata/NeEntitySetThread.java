/*
 * Collects the entities one worker thread builds in its own synchronized list and maps, then
 * merges them into the owning entity set in one step. createEntity passes the worker's private
 * template to the set. addEntity records each result by list position, system ID and, if given,
 * name. loadIntoEntSet copies everything the worker collected into the set and the app data's
 * object map, so it belongs after the worker has finished adding.
 */
package de.telrivan.bean.appdata;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySetThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wird innerhalb von {@link NeEntitySet} verwendet zur Erstellung von {@link NeEntity}
 * in mehreren Threads
 */

public class NeEntitySetThread implements NeIEntitySetThread {
    private final NeEntitySet entitySet;
    private final int threadIndex;
    private final NeEntity templateEntity;
    private final List entityList;
    private final Map entityNameMap;
    private final Map entityIdMap;

    @Override
    public NeEntity getTemplateEntity() {
        return templateEntity;
    }

    public NeEntitySetThread(NeEntitySet entitySet, int threadIndex, int entityCount) {
        this.entitySet = entitySet;
        this.threadIndex = threadIndex;
        System.out.println("EntSet: " + entityCount);
        this.entityList = Collections.synchronizedList(new ArrayList(entityCount));
        // Map capacity is count*4/3 so the expected entries stay under HashMap's default 0.75 load
        // factor; for example, 300 entities give capacity 400, and 300/400 is exactly 0.75.
        this.entityNameMap = Collections.synchronizedMap(new HashMap(entityCount * 4 / 3));
        this.entityIdMap = Collections.synchronizedMap(new HashMap(entityCount * 4 / 3));
        // Each worker gets its own template with ID -1 and a name carrying its index, for example
        // Template2, built from the set template's hash map.
        this.templateEntity = new NeEntity(this.entitySet, -1, "Template" + this.threadIndex, ((NeEntity)
                this.entitySet.getTemplateEntity()).getHashMap(), this.entitySet.entityContext);
    }

    @Override
    public NeIEntity createEntity(String displayName) {
        return this.entitySet.createThreadEntity(this, displayName, this.templateEntity);
    }

    @Override
    public void addEntity(int systemID, String name, NeIEntity entity) {
        this.entityList.add(entity);
        // System IDs are stored as string keys, so 42 is stored under "42".
        this.entityIdMap.put("" + systemID, entity);
        if (name != null) {
            this.entityNameMap.put(name, entity);
        }
    }

    @Override
    public void loadIntoEntSet() {
        this.entitySet.allEntities.addAll(this.entityList);
        this.entitySet.entityList.addAll(this.entityList);
        this.entitySet.entityIdMap.putAll(this.entityIdMap);
        ((NeAppData) this.entitySet.getAppData()).getObjectMap().putAll(this.entityNameMap);
    }
}
