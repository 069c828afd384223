/* Stand-in for the aigestudio DatePicker's pick modes (cn.aigestudio.datepicker), which no registry serves. */
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE, MULTIPLE, NONE
}
