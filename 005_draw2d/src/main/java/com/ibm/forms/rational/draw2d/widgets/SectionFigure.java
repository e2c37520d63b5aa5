package com.ibm.forms.rational.draw2d.widgets;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.swt.graphics.Color;

public class SectionFigure
  extends ExpandableFigure
{
  
  /**
   * Style bits; when both are set, TWISTIE is checked first and wins.
   */
  public final static int TWISTIE = 0x0040;
  public final static int TREENODE = 0x0080;

  private Label _descriptionFigure;
  private IFigure _separatorFigure;
  private Label _textFigure;
  
  public SectionFigure(IFigure toggle, int style)
  {
    this(style);
    // This runs after this(style), so the given toggle is set after any toggle chosen from the
    // style bits.
    super.setToggle(toggle);
  }

  public SectionFigure(int style) 
  {
    super(style);
    
    if((style & TWISTIE) != 0){
      super.setToggle(new TwistieToggle(isExpanded()));
    } else if((style & TREENODE) != 0) {  
      super.setToggle(new TreeNodeToggle(isExpanded()));
    }
  
    _separatorFigure = new ColoredSeparator(2); 
    // super.add keeps the separator a direct child; the overridden add would put it into the
    // client.
    super.add(_separatorFigure,null, 0);
  }

  
  public void setDescription(String description)
  {
    if(_descriptionFigure == null){
      _descriptionFigure = new Label(description);
      // Inserted at index 0, so it comes before the separator, which was added at index 0 earlier.
      super.add(_descriptionFigure,null,0);
    } else {
      _descriptionFigure.setText(description);
    }
    
  }
  /*
   * The layout manager is applied to the client figure, not to this figure;
   * the client is created here if no child has been added yet
   */
  public void setLayoutManager(LayoutManager mgr)
  {
    
    if(getClient() == null){
      super.setClient(new Figure());
    }
    getClient().setLayoutManager(mgr);
  }
  
  public IFigure getDescriptionFigure()
  {
    return _descriptionFigure;
  }
  
  public String getDescription()
  {
    if(_descriptionFigure == null){
      return null;
    } else {
      return _descriptionFigure.getText();
    }
  }
  
  /**
   * Every outside add goes into the client, so internal parts must use super.add to stay direct
   * children.
   */
  public void add(IFigure figure,Object constraint, int index)
  {
    // any children added to this figure go into the client,
    // which is created on first use
    if(getClient() == null){  
      super.setClient(new Figure());
    }
    getClient().add(figure,constraint, index);
  }

  public String getText()
  {
    if(_textFigure != null){
      return _textFigure.getText();
    }
    return null;
  }

  public void setText(String text)
  {
    if(_textFigure == null){
      _textFigure = new FocusableLabel(text);
      super.setTextFigure(_textFigure);
    } else {
      _textFigure.setText(text);
    }
  }
  
  
  public IFigure getSeparator()
  {
    return _separatorFigure;
  }

  /**
   * Passing null removes the separator and does not replace it, after which setSeparatorColor does
   * nothing.
   */
  public void setSeparator(IFigure separatorFigure)
  {
    if(_separatorFigure != null){
      remove(_separatorFigure);
    }
    _separatorFigure = separatorFigure;
    if(_separatorFigure!=null){
      super.add(_separatorFigure,null, 0);
    }
  }
  
  /*
   * if this is a direct child of this figure -> remove it here,
   * otherwise remove it from the client
   */
  public void remove(IFigure figure)
  {
    // The figure must be a child of this figure or of the client, and it must not be null.
    if(figure.getParent() == this){
      super.remove(figure);
    } else if(getClient() != null){
      getClient().remove(figure);
    }
  }

  public void setSeparatorColor(Color color)
  {
    if(_separatorFigure != null){
      _separatorFigure.setForegroundColor(color);
    }
  }
  
}
