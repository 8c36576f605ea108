/*
 * Right-hand admin panel that caches ModuleConfig objects by id and shows one at a time as an id,
 * a class name, a session list and a name/value parameter table. The vectors sessions_ and params_
 * are the working copies behind the JList and the table model. newModule and editModule set
 * currentAction_ and unlock fields, and the Add buttons append to those vectors. OK builds a fresh
 * ModuleConfig from them and hands it to every listener as a new or edited module. Cancel during
 * an edit puts back the vectors saved when editing began.
 */
package com.dalnelin.simulator.admin;

import com.dalnelin.simulator.deployment.ModuleConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ModuleDetailPanel extends JPanel {

	// holds ModuleConfig objects
	private Hashtable modules_;

	// listeners
	private Vector listeners_;

	// GUI elements
	private JTextField idTextField_;
	private JTextField classTextField_;
	private JTextField sessionTextField_;
	private JButton sessionAddButton_;
	private JList sessionList_;
	private JTextField paramNameTextField_;
	private JTextField paramValueTextField_;
	private JTable paramTable_;
	private TableModel tableModel_;
	private JButton paramAddButton_;
	/**
	 * Holds "new", "edit", or "" when idle; it decides which listener method OK calls and what
	 * Cancel restores.
	 */
	private String currentAction_ = "";

	// Remember old set if action is cancelled
	private Vector sessions_ = new Vector();
	/**
	 * Copy of sessions_ taken by editModule; Cancel restores it and then clears this field.
	 */
	private Vector backupSessions_;
	/**
	 * Rows of the parameter table; the table model reads this vector on every call, so any change
	 * or replacement must be followed by fireTableChanged.
	 */
	private Vector params_ = new Vector();
	private Vector backupParams_;

	/**
	 * Instansiate a module detail panel.
	 */
	public ModuleDetailPanel() {
		super();
		try {
			listeners_ = new Vector();
			modules_ = new Hashtable();
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() {

		// Top
		JPanel editPanel = new JPanel();
		editPanel.setLayout(new GridBagLayout());
		JLabel idLabel = new JLabel("Module ID:");
		idLabel.setAlignmentX(4.0F);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(15, 10, 0, 5);
		editPanel.add(idLabel, gbc);
		idTextField_ = new JTextField();
		idTextField_.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.weightx = 0.5;
		gbc.insets = new Insets(15, 0, 0, 10);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		editPanel.add(idTextField_, gbc);

		JLabel classLabel = new JLabel("Class Name:");
		classLabel.setAlignmentX(4.0F);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(15, 10, 0, 5);
		editPanel.add(classLabel, gbc);
		classTextField_ = new JTextField();
		classTextField_.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.weightx = 0.5;
		gbc.insets = new Insets(15, 0, 0, 10);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		editPanel.add(classTextField_, gbc);

		// Center
		JLabel sessionLabel = new JLabel("Sessions:");
		sessionLabel.setAlignmentX(4.0F);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets = new Insets(15, 10, 0, 5);
		editPanel.add(sessionLabel, gbc);
		sessionTextField_ = new JTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 0.5;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(15, 0, 0, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		editPanel.add(sessionTextField_, gbc);
		sessionAddButton_ = new JButton("Add");
		sessionAddButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The text is appended as typed, so empty or repeated session names are added too.
				sessions_.addElement(sessionTextField_.getText());
				sessionList_.setListData(sessions_);
				sessionTextField_.setText("");
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 2;
		gbc.insets = new Insets(15, 5, 0, 10);
		editPanel.add(sessionAddButton_, gbc);
		// The list is built from sessions_; later changes are pushed to it through setListData.
		sessionList_ = new JList(sessions_);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		JScrollPane sp = new JScrollPane(sessionList_);
		editPanel.add(sp, gbc);

		// Bottom
		JLabel paramLabel = new JLabel("Parameters:");
		paramLabel.setAlignmentX(4.0F);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.insets = new Insets(15, 10, 0, 5);
		editPanel.add(paramLabel, gbc);
		// Two fixed columns, 0 for the name and 1 for the value; the row count follows params_, so
		// a cleared vector gives an empty table.
		tableModel_ = new AbstractTableModel() {
			public int getColumnCount() {
				return 2;
			}

			public int getRowCount() {
				return params_.size();
			}

			public Object getValueAt(int row, int col) {
				Parameter p = (Parameter) params_.elementAt(row);
				return (col == 0) ? p.name : p.value;
			}

			public String getColumnName(int column) {
				return (column == 0) ? "name" : "value";
			}
		};
		paramTable_ = new JTable(tableModel_);
		paramTable_.getTableHeader().setBackground(Color.orange);
		paramTable_.setColumnSelectionAllowed(false);
		paramTable_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.fill = GridBagConstraints.BOTH;
		editPanel.add(new JScrollPane(paramTable_), gbc);
		paramNameTextField_ = new JTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weightx = 0.5;
		gbc.insets = new Insets(15, 0, 0, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		editPanel.add(paramNameTextField_, gbc);
		paramValueTextField_ = new JTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 4;
		gbc.weightx = 0.5;
		gbc.insets = new Insets(15, 0, 0, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		editPanel.add(paramValueTextField_, gbc);
		paramAddButton_ = new JButton("Add");
		paramAddButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Parameter p = new Parameter();
				p.name = paramNameTextField_.getText();
				p.value = paramValueTextField_.getText();
				// Repeated names become separate rows; on OK each row is passed to setParameter in
				// order.
				params_.addElement(p);
				paramNameTextField_.setText("");
				paramValueTextField_.setText("");
				fireTableChanged();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 4;
		gbc.insets = new Insets(15, 5, 0, 10);
		editPanel.add(paramAddButton_, gbc);

		// Buttons
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Fields are locked before the listeners run, so the panel is read-only whatever
				// the listener does.
				disableEditing();
				ModuleConfig newMC = new ModuleConfig();
				// The id and class fields are editable only in "new" mode, so an edit always sends
				// the displayed module's id.
				newMC.setModuleID(idTextField_.getText());
				newMC.setClassName(classTextField_.getText());
				int i;
				for (i = 0; i < sessions_.size(); i++)
					newMC.addSession((String) sessions_.elementAt(i));
				for (i = 0; i < params_.size(); i++) {
					Parameter p = (Parameter) params_.elementAt(i);
					newMC.setParameter(p.name, p.value);
				}
				// If currentAction_ is "" (OK pressed while idle), the config is built but no
				// listener is called.
				for (i = 0; i < listeners_.size(); i++) {
					if (currentAction_.equals("new"))
						((ModuleDetailPanelListener) listeners_.elementAt(i)).applyNewModule(newMC);
					else if (currentAction_.equals("edit"))
						((ModuleDetailPanelListener) listeners_.elementAt(i)).applyEditModule(newMC);
				}
				currentAction_ = "";
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A new module has nothing to restore, so the typed values stay on screen, now
				// locked.
				if (currentAction_.equals("new")) {
				} else if (currentAction_.equals("edit")) {
					// Restores the vectors copied in editModule; because the table model reads
					// params_ directly, fireTableChanged is enough to show the restored rows.
					sessions_ = backupSessions_;
					sessionList_.setListData(sessions_);
					backupSessions_ = null;
					params_ = backupParams_;
					fireTableChanged();
					backupParams_ = null;
				}
				disableEditing();
				currentAction_ = "";
			}
		});
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 5, 5, 15);
		buttonPanel.add(okButton, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 15, 5, 5);
		buttonPanel.add(cancelButton, gbc);
		buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Panel
		setLayout(new BorderLayout());
		add(editPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

	}

	private void fireTableChanged() {
		// An event covering the whole model makes the table re-read the row count and every cell.
		paramTable_.tableChanged(new TableModelEvent(tableModel_));
	}

	/**
	 * Mutable name/value pair used as one table row and copied into ModuleConfig parameters on OK.
	 */
	public class Parameter {
		String name;
		String value;
	}

	/**
	 * Add a module (deployed).
	 * 
	 * @param mc module configuration
	 */
	public void addModule(ModuleConfig mc) {
		// A config with an id that is already cached replaces the earlier one.
		modules_.put(mc.getModuleID(), mc);
	}

	/**
	 * Show descriptor data.
	 * 
	 * @param module module id
	 */
	public void showModuleDetails(String module) {
		ModuleConfig mc = (ModuleConfig) modules_.get(module);
		if (mc == null)
			throw new IllegalArgumentException("module " + module + " not found!");
		// Showing a module always leaves the panel read-only; editModule unlocks it again after
		// this call.
		disableEditing();
		idTextField_.setText(mc.getModuleID());
		classTextField_.setText(mc.getClassName());
		// The vectors are cleared and refilled in place, so the list and table keep working on the
		// same objects.
		sessions_.clear();
		ArrayList l = mc.getSessions();
		for (int i = 0; i < l.size(); i++)
			sessions_.addElement((String) l.get(i));
		sessionList_.setListData(sessions_);
		l = mc.getParameterNames();
		params_.clear();
		// Table rows follow the order returned by getParameterNames.
		for (int i = 0; i < l.size(); i++) {
			Parameter p = new Parameter();
			p.name = (String) l.get(i);
			p.value = mc.getParameter(p.name);
			params_.addElement(p);
		}
		fireTableChanged();
	}

	/**
	 * Action to create a new module.
	 */
	public void newModule() {
		// Prepare screen to have a new module deployed
		currentAction_ = "new";
		// Only a new module unlocks the id and class fields, since enableEditing never touches
		// them.
		idTextField_.setEditable(true);
		idTextField_.setText("Untitled");
		classTextField_.setText("");
		classTextField_.setEditable(true);
		sessionTextField_.setText("");
		params_.clear();
		fireTableChanged();
		sessions_.clear();
		sessionList_.setListData(sessions_);
		enableEditing();
		// Selects the whole "Untitled" text so the first keystroke replaces it.
		idTextField_.setSelectionStart(0);
		idTextField_.setSelectionEnd(idTextField_.getText().length());
		idTextField_.requestFocus();
	}

	/**
	 * Action to edit an existing module.
	 * 
	 * @param module module id
	 */
	public void editModule(String module) {
		currentAction_ = "edit";
		// Shallow copies are taken before showModuleDetails clears and refills sessions_ and
		// params_ in place; Cancel swaps them back.
		backupSessions_ = (Vector) sessions_.clone();
		backupParams_ = (Vector) params_.clone();
		showModuleDetails(module);
		// Enable editing
		enableEditing();
	}

	/**
	 * Delete descriptor data.
	 * 
	 * @param module module id
	 */
	public void deleteModule(String module) {
		// Only the cached config is dropped; whatever is displayed stays on screen.
		modules_.remove(module);
	}

	private void enableEditing() {
		// Leaves the id and class fields alone, so an edit cannot change them.
		sessionTextField_.setEditable(true);
		sessionAddButton_.setEnabled(true);
		paramNameTextField_.setEditable(true);
		paramValueTextField_.setEditable(true);
		paramAddButton_.setEnabled(true);
	}

	private void disableEditing() {
		idTextField_.setEditable(false);
		classTextField_.setEditable(false);
		sessionTextField_.setEditable(false);
		sessionAddButton_.setEnabled(false);
		paramNameTextField_.setEditable(false);
		paramValueTextField_.setEditable(false);
		paramAddButton_.setEnabled(false);
	}

	/**
	 * Register module detail listener.
	 * 
	 * @param l listener
	 */
	public void addListener(ModuleDetailPanelListener l) {
		// Listeners are called in registration order on OK; one added twice is called twice.
		listeners_.addElement(l);
	}

}
