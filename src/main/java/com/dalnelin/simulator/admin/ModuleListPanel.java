/*
 * Shows module IDs in a single-selection list with New, Edit and Delete buttons, and passes each
 * user action to every registered ModuleListPanelListener in the order the listeners were added.
 * The list reads its entries from modules_. addModule and Delete change modules_ and then reload
 * it with setListData. Edit, Delete and selection do nothing when no entry is selected. Delete
 * removes the entry from the panel before any listener hears of it.
 */
package com.dalnelin.simulator.admin;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ModuleListPanel extends JPanel {
   private JList moduleList_;
   private Vector modules_;
   private Vector listeners_;

   /**
    * modules_ and listeners_ must exist before jbInit, which builds the JList over modules_ and
    * handlers that read listeners_. A failure is only printed, which leaves the panel partly
    * built.
    */
   public ModuleListPanel() {
      try {
         modules_ = new Vector();
         listeners_ = new Vector();
         jbInit();
      } catch(Exception e) {
         e.printStackTrace();
      }
   }
   private void jbInit() {
      JLabel titleLabel = new JLabel("Deployed Modules");
      titleLabel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
      moduleList_ = new JList(modules_);
      moduleList_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      moduleList_.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent lse) {
            String sel = (String)moduleList_.getSelectedValue();
            // setListData installs a new list model, which clears the selection and fires this
            // handler with no value, so the null check keeps listeners from getting a null ID.
            if (sel == null)
               return;

            for (int i =0; i<listeners_.size(); i++)
               ((ModuleListPanelListener)listeners_.elementAt(i)).moduleSelected(sel);
         }
      });
      JButton newButton = new JButton("New");
      newButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
            for (int i =0; i<listeners_.size(); i++)
               ((ModuleListPanelListener)listeners_.elementAt(i)).newModule();
         }
      });
      JButton editButton = new JButton("Edit");
      editButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
            String sel = (String)moduleList_.getSelectedValue();
            if (sel == null)
               return;

            for (int i =0; i<listeners_.size(); i++)
               ((ModuleListPanelListener)listeners_.elementAt(i)).editModule(sel);
         }
      });

      JButton deleteButton = new JButton("Delete");
      deleteButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent ae) {
            String sel = (String)moduleList_.getSelectedValue();
            if (sel == null)
               return;

            // x is the position of the deleted entry and is used to move the selection to a
            // neighbour. With [a,b,c], deleting b (x=1) selects c, now at index 1. Deleting c
            // (x=2) fails 2<2 and selects the new last entry, b. When no entries are left the
            // index is -1.
            int x = modules_.indexOf(sel);
            modules_.removeElement(sel);
            moduleList_.setListData(modules_);
            if (x<modules_.size())
               moduleList_.setSelectedIndex(x);
            else
               moduleList_.setSelectedIndex(modules_.size() -1);

            // Changing the selection has already sent moduleSelected for the neighbour, so
            // listeners get that call before deleteModule for the removed ID.
            for (int i =0; i<listeners_.size(); i++)
               ((ModuleListPanelListener)listeners_.elementAt(i)).deleteModule(sel);
         }
      });

      JPanel buttonPanel = new JPanel(new GridLayout(1,3, 10,0));
      buttonPanel.add(newButton);
      buttonPanel.add(editButton);
      buttonPanel.add(deleteButton);
      buttonPanel.setBorder(new EmptyBorder(5,5,5,5));
      setLayout(new BorderLayout());
      add(titleLabel, BorderLayout.NORTH);
      add(new JScrollPane(moduleList_), BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.SOUTH);
   }

   
   public void addListener(ModuleListPanelListener l) {
      listeners_.addElement(l);
   }

   public void addModule(String moduleID) {
      modules_.addElement(moduleID);
      moduleList_.setListData(modules_);
   }
}
