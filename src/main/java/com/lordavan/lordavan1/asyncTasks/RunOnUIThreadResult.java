/*
 * Empty result returned by RunOnUIThreadTask's background step; it carries no data.
 */
package com.lordavan.lordavan1.asyncTasks;

public class RunOnUIThreadResult {
}
