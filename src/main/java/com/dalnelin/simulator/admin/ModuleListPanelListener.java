/*
 * Callbacks ModuleListPanel sends when modules are created, edited, deleted or selected.
 */
package com.dalnelin.simulator.admin;

public interface ModuleListPanelListener {
   public void newModule();
   public void editModule(String moduleID);
   public void deleteModule(String moduleID);
   public void moduleSelected(String moduleID);
}
