package com.DrameZa.database.upgrade;

/**
 * 업그레이드 과정을 감지하는 리스너 인터페이스<br>
 *   반드시 필요한 기능들만 마련되어 있으며,<br>
 *   별도의 화면 로딩시 불러들인 객체내부에 해당 인터페이스를 구현하여<br>
 *   정상적인 진행가정을 감시/조작하도록 한다.
 */
public interface UpgradeListener {

	/**
	 * 해당 리스너를 이용하게 될 경우에 호출되는 메서드
	 */
	public void onStart ();
	/**
	 * 진행상황 업데이트 메세지 <br>
	 * 해당 메세지가 호출될 때는 진행 상황이 변동된 것으로 간주된다.
	 */
	public void onStep ();
	/**
	 * 해당 리스너를 이용하는 작업이 정상적으로 끝났다면 호출<br>
	 * 종료 이벤트를 선언하기 위한 메서드
	 */
	public void onEnd ();
}
