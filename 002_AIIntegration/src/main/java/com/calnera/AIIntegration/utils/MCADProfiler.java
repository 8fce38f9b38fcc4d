/*
 * Measures how often and how long named tasks run, keeping two maps in a cache reached through the
 * given context: one maps each task name to its start time, the other maps it to a run count and
 * total elapsed milliseconds. taskStart records the current time for a name, and the matching
 * taskEnd turns the gap into one more run of that task and drops the start entry. printProfileData
 * writes each task's totals to standard output and then empties them. All values are kept as
 * decimal strings, and a name must be started before it is ended to be counted.
 */
package com.calnera.AIIntegration.utils;

import com.calnera.apps.domain.util.CacheUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import matrix.db.Context;

/**
 * Keeps no instance state; every method works on the cache under fixed key names, so the
 * constructor only prepares that shared state.
 */
public class MCADProfiler {

    // Cache Map Key
    private static final String TASK_COUNT = "TaskCount";
    private static final String TASK_DURATION = "TaskDuration";


    public MCADProfiler(Context context) throws Exception{
        // An empty map is stored only when the cache has none under this key, so a new instance
        // leaves existing timings intact.
        HashMap taskNameTaskDetailsMap = (HashMap)CacheUtil.getCacheMap(context,"MCADProfiler.taskNameTaskDataTable");
        if(taskNameTaskDetailsMap == null){
            taskNameTaskDetailsMap = new HashMap();
            CacheUtil.setCacheMap(context,"MCADProfiler.taskNameTaskDataTable",taskNameTaskDetailsMap);
        }

        HashMap taskNameTaskStartTimeMap = (HashMap)CacheUtil.getCacheMap(context,"MCADProfiler.taskNameTaskStartTimeTable");
        if(taskNameTaskStartTimeMap == null){
            taskNameTaskStartTimeMap = new HashMap();
            CacheUtil.setCacheMap(context,"MCADProfiler.taskNameTaskStartTimeTable",taskNameTaskStartTimeMap);
        }
    }


    public static void taskStart(Context context,String taskName) throws Exception{
        // Epoch milliseconds as a string; a second start for the same name before its end
        // overwrites the first.
        String taskStartTime = String.valueOf(System.currentTimeMillis());
        HashMap taskNameTaskStartTimeMap = (HashMap)CacheUtil.getCacheMap(context,"MCADProfiler.taskNameTaskStartTimeTable");
        // Each static method makes its map when no instance has been constructed yet.
        if(taskNameTaskStartTimeMap == null)
            taskNameTaskStartTimeMap = new HashMap();
        taskNameTaskStartTimeMap.put(taskName,taskStartTime);
        CacheUtil.setCacheMap(context,"MCADProfiler.taskNameTaskStartTimeTable",taskNameTaskStartTimeMap);
    }


    public static void taskEnd(Context context,String taskName) throws Exception{
        HashMap taskNameTaskStartTimeMap = (HashMap)CacheUtil.getCacheMap(context,"MCADProfiler.taskNameTaskStartTimeTable");
        if(taskNameTaskStartTimeMap == null)
            taskNameTaskStartTimeMap = new HashMap();
        String taskStartTime = (String)taskNameTaskStartTimeMap.get(taskName);
        long taskEndTime = System.currentTimeMillis();
        // An end with no recorded start adds nothing; e.g. a start stored as "1000" and an end at
        // 1250 gives 250 ms.
        if(taskStartTime != null){
            updateTaskData(context,taskName,taskEndTime - new Long(taskStartTime).longValue());
            // Dropping the start means a repeated end for the same run adds nothing more.
            taskNameTaskStartTimeMap.remove(taskName);
        }
        CacheUtil.setCacheMap(context,"MCADProfiler.taskNameTaskStartTimeTable",taskNameTaskStartTimeMap);
    }


    private static void updateTaskData(Context context,String taskName,long elapsedTime) throws Exception{
        HashMap taskNameTaskDetailsMap = (HashMap)CacheUtil.getCacheMap(context,"MCADProfiler.taskNameTaskDataTable");
        if(taskNameTaskDetailsMap == null)
            taskNameTaskDetailsMap = new HashMap();
        // For a known task, e.g. count "2" and duration "400" plus 250 ms become count "3" and
        // duration "650", changed in the inner map in place.
        if(taskNameTaskDetailsMap.containsKey(taskName)){
            HashMap taskDetailsMap = (HashMap)taskNameTaskDetailsMap.get(taskName);
            String taskCount = (String)taskDetailsMap.get(TASK_COUNT);
            long taskDuration = new Long((String)taskDetailsMap.get(TASK_DURATION)).longValue();

            Long newTaskCount = new Long(taskCount);
            newTaskCount++;
            taskDetailsMap.put(TASK_COUNT,String.valueOf(newTaskCount.longValue()));


            Long newTaskDuration = new Long(taskDuration + elapsedTime);
            taskDetailsMap.put(TASK_DURATION,String.valueOf(newTaskDuration.longValue()));

        } else {
            HashMap taskDetailsMap = new HashMap();
            // A task's first run starts its count at 1, with its elapsed time as the total.
            taskDetailsMap.put(TASK_COUNT,String.valueOf(1));
            taskDetailsMap.put(TASK_DURATION,String.valueOf(elapsedTime));
            taskNameTaskDetailsMap.put(taskName,taskDetailsMap);
            CacheUtil.setCacheMap(context,"MCADProfiler.taskNameTaskDataTable",taskNameTaskDetailsMap);
        }
    }


    public static void printProfileData(Context context)throws Exception{
        HashMap taskNameTaskDetailsMap = (HashMap)CacheUtil.getCacheMap(context,"MCADProfiler.taskNameTaskDataTable");
        if(taskNameTaskDetailsMap == null)
            taskNameTaskDetailsMap = new HashMap();
        Set keySet = taskNameTaskDetailsMap.keySet();
        Iterator iter = keySet.iterator();
        while(iter.hasNext()){
            String key = (String)iter.next();
            HashMap taskDetailsMap = (HashMap)taskNameTaskDetailsMap.get(key);
            System.out.println("TaskName        : "+key);
            System.out.println("TaskCount       : "+taskDetailsMap.get(TASK_COUNT));
            System.out.println("TaskDuration    : "+taskDetailsMap.get(TASK_DURATION));
        }
        System.out.println("********************************************************************************");
        // Totals are cleared after printing, so each call reports only runs ended since the
        // previous one; start times are left untouched.
        taskNameTaskDetailsMap.clear();
        CacheUtil.setCacheMap(context,"MCADProfiler.taskNameTaskDataTable",taskNameTaskDetailsMap);
    }


    public static void main(Context context,String[] args) throws Exception{
        // Adds one run of SomeTask, then prints and clears the totals.
        taskStart(context,"SomeTask");
        taskEnd(context,"SomeTask");
        printProfileData(context);
    }
}
