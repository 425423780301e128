// Stand-in for the FastDialog library (karpuzoglu.enes.com.fastdialog), which no registry serves.
package karpuzoglu.enes.com.fastdialog;

public enum Type {
    PROGRESS
}
