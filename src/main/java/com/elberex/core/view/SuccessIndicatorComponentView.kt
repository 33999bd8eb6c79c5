package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R

/**
 * Component view to show success/failure/progress marker on corner of different tiles.
 */
class SuccessIndicatorComponentView: AppCompatImageView {

  /**
   * Markers of completion status
   */
  enum class Status {
    /**
     * Success state. Small icon with border.
     */
    SUCCESS,

    /**
     * Failure state. Small icon with border.
     */
    FAILURE,

    /**
     * Progress state. Small icon with border.
     */
    PROGRESS,

    /**
     * No icon.
     */
    NONE,

    /**
     * Success state. Big icon without border.
     */
    SUCCESS_GLOBAL,

    /**
     * Failure state. Big icon without border.
     */
    FAILURE_GLOBAL,

    /**
     * New state. Big icon without border.
     */
    NEW,

    /**
     * Locked state. Icon with border.
     */
    LOCKED,
  }

  constructor(context: Context) : super(context) {
    // In the layout editor the preview shows the success marker. The visibility set in the XML is
    // kept so the preview does not force it to VISIBLE.
    if (isInEditMode) {
      val previewVisibility = visibility
      setSuccess()
      visibility = previewVisibility
    }
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    if (isInEditMode) {
      val previewVisibility = visibility
      setSuccess()
      visibility = previewVisibility
    }
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    if (isInEditMode) {
      val previewVisibility = visibility
      setSuccess()
      visibility = previewVisibility
    }
  }

  /**
   * The marker is drawn as the view's background, not its image source. NONE only hides the view
   * and keeps the last background, so switching to any other status makes it visible again.
   */
  fun setStatus(status: Status) {
    when (status) {
      Status.SUCCESS -> {
        visibility = VISIBLE
        setBackgroundResource(R.drawable.ic_success_with_border)
      }
      Status.FAILURE -> {
        visibility = VISIBLE
        setBackgroundResource(R.drawable.ic_wrong_with_border)
      }
      Status.PROGRESS -> {
        visibility = VISIBLE
        setBackgroundResource(R.drawable.ic_in_progress_with_border)
      }
      Status.NONE -> {
        visibility = GONE
      }
      Status.SUCCESS_GLOBAL -> {
        visibility = VISIBLE
        setBackgroundResource(R.drawable.ic_success)
      }
      Status.FAILURE_GLOBAL -> {
        visibility = VISIBLE
        setBackgroundResource(R.drawable.ic_wrong)
      }
      Status.NEW -> {
        visibility = VISIBLE
        setBackgroundResource(R.drawable.ic_new_marker)
      }
      Status.LOCKED -> {
        visibility = VISIBLE
        setBackgroundResource(R.drawable.ic_lock_with_border)
      }
      else -> {}
    }
  }

  /**
   * Success state. Small icon with border.
   */
  fun setSuccess() {
    setStatus(Status.SUCCESS)
  }

  /**
   * Failure state. Small icon with border.
   */
  fun setFailure() {
    setStatus(Status.FAILURE)
  }

  /**
   * Progress state. Small icon with border.
   */
  fun setInProgress() {
    setStatus(Status.PROGRESS)
  }

  /**
   * Success state. Big icon without border.
   */
  fun setSuccessGlobal() {
    setStatus(Status.SUCCESS_GLOBAL)
  }

  /**
   * Failure state. Big icon without border.
   */
  fun setFailureGlobal() {
    setStatus(Status.FAILURE_GLOBAL)
  }

  /**
   * Locked state. Icon with border.
   */
  fun setLocked() {
    setStatus(Status.LOCKED)
  }

  /**
   * Clear state. No icon.
   */
  fun clear() {
    setStatus(Status.NONE)
  }

  /**
   * New state. Big icon without border.
   */
  fun setNew() {
    setStatus(Status.NEW)
  }
}
