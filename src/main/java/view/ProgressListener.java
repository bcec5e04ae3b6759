/*
 * Callback interface that receives a progress value as a percentage.
 */
package view;

public interface ProgressListener {
    
    public void setProgress(double percentage);
}
